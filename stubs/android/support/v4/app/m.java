package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the shrunk support-library fragment base that AdmobFragment extends: a framework
 * Fragment whose lifecycle calls reach the shrunk names that AdmobFragment overrides.
 */
public class m extends Fragment {

	public Activity b() {
		return getActivity();
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void a(Context context) {
	}

	public void a(View view, Bundle savedInstanceState) {
	}

	public void c(Bundle savedInstanceState) {
	}

	public void j() {
	}

	public void k() {
	}

	public void p() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		a(context);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		a(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		j();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		k();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		p();
	}
}
