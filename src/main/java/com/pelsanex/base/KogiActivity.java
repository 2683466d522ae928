/*
 * Base activity that splits setup into abstract hooks and forwards parameter reads and writes to
 * the KogiApplication. onCreate runs initVars and then initData before a subclass sets its content
 * view. onPostCreate, which Android runs after onCreate returns, runs the view hooks so that views
 * already exist when they are looked up.
 */
package com.pelsanex.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity: onCreate runs initVars() and initData(); once the subclass has set its content
 * view, initViews(), initUI(), initListeners() and updateUI() run in that order.
 */
public abstract class KogiActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVars();
		initData();
	}

	/**
	 * onPostCreate comes after the subclass's onCreate has returned, so findViewById in initViews
	 * sees the content view set there.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initViews(savedInstanceState);
		initUI();
		initListeners();
		updateUI();
	}

	protected abstract void initVars();

	protected abstract void initData();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initListeners();

	protected void initUI() {
	}

	protected void updateUI() {
	}

	/**
	 * The cast throws ClassCastException unless the application class in the manifest extends
	 * KogiApplication.
	 */
	private KogiApplication getKogiApplication() {
		return (KogiApplication) getApplication();
	}

	public void setParameter(Enum<?> parameter, boolean value) {
		getKogiApplication().setParameter(parameter, value);
	}

	public void setParameter(Enum<?> parameter, int value) {
		getKogiApplication().setParameter(parameter, value);
	}

	public boolean getBooleanParameter(Enum<?> parameter, boolean defaultValue) {
		return getKogiApplication().getBooleanParameter(parameter, defaultValue);
	}

	public int getIntegerParameter(Enum<?> parameter, int defaultValue) {
		return getKogiApplication().getIntegerParameter(parameter, defaultValue);
	}
}
