/*
 * Tests the set and map builders across every size branch and checks that their results refuse
 * changes. Also tests ArraySet's add, remove, contains and its ArraySet-to-ArraySet addAll.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class SetHelpersTest {

	/**
	 * Passes only if add throws UnsupportedOperationException; an add that returns normally
	 * reaches fail().
	 */
	static void assertUnmodifiable(Collection c) {
		try {
			c.add("new");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void setsHoldEachElementOnceAndCannotChange() {
		// n takes the values 0 to 6 and then 40, which covers each fixed overload, the ArraySet
		// branch and the HashSet branch above 32.
		for (int n = 0; n <= 40; n += (n < 6 ? 1 : 34)) {
			Object[] elements = new Object[n];
			// Each value appears twice in a row, so n = 4 gives e0, e0, e1, e1 and a set of two.
			for (int i = 0; i < n; i++)
				elements[i] = "e" + i / 2;
			Collection set = CollectionUtils.setOf(elements);
			assertEquals(new HashSet(Arrays.asList(elements)), set);
			assertUnmodifiable(set);
		}
	}

	@Test
	public void theMapHoldsTheSixPairsAndCannotChange() {
		Map map = CollectionUtils.mapOf("k1", 1, "k2", 2, "k3", 3, "k4", 4, "k5", 5, "k6", 6);
		assertEquals(6, map.size());
		assertEquals(6, map.get("k6"));
		try {
			map.put("k7", 7);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void arraySetAddsContainsRemovesAndTakesAnother() {
		// The repeated "a" is dropped, which leaves a size of 2.
		ArraySet set = new ArraySet(Arrays.asList("a", "b", "a"));
		assertEquals(2, set.size());
		assertFalse(set.add("a"));
		assertTrue(set.remove("a"));
		assertFalse(set.remove("a"));
		assertFalse(set.contains("a"));

		assertTrue(set.addAll(new ArraySet(Arrays.asList("b", "c"))));
		// "c" is already present, so the size stays the same and the call returns false.
		assertFalse(set.addAll(new ArraySet(Arrays.asList("c"))));
		assertEquals(new HashSet(Arrays.asList("b", "c")), set);
	}
}
