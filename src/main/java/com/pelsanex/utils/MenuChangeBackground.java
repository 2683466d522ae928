/*
 * Gives icon menu items a chosen background and text color by installing a LayoutInflater factory
 * on an activity's inflater. The factory handles only views named
 * com.android.internal.view.menu.IconMenuItemView and builds them itself through reflection. For
 * every other name it returns null, so the inflater creates those views normally. The loaded class
 * and its constructor are kept in static fields shared by every activity, so the lookup happens
 * once and is retried only while it keeps failing. The factory affects only inflation that happens
 * after this call.
 */
package com.pelsanex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelsanex.base.KogiActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MenuChangeBackground {

	static Class IconMenuItemView_class = null;
	static Constructor IconMenuItemView_constructor = null;
	/**
	 * These are the parameter types of the constructor the inflater itself uses for views declared
	 * in layout XML.
	 */
	static final Class[] standard_inflater_constructor_signature = new Class[] { Context.class, AttributeSet.class };
	public static void addOptionsMenuHackerInflaterFactory(final int backGroundColor, final int textColor, final KogiActivity kogiActivity) {
		LayoutInflater inflater = kogiActivity.getLayoutInflater();
		inflater.setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") == false)
					return null;
				if (IconMenuItemView_class == null) {
					try {
						IconMenuItemView_class = kogiActivity.getClassLoader().loadClass(name);
					} catch (ClassNotFoundException e) {
						// Leaving the class null makes the next inflation try to load it again,
						// and returning null falls back to default inflation.
						IconMenuItemView_class = null;
						return null;
					}
					if (IconMenuItemView_class == null)
						return null;
				}
				if (IconMenuItemView_constructor == null) {
					try {
						IconMenuItemView_constructor = IconMenuItemView_class
								.getConstructor(standard_inflater_constructor_signature);
					} catch (SecurityException e) {
						IconMenuItemView_constructor = null;
						return null;
					} catch (NoSuchMethodException e) {
						IconMenuItemView_constructor = null;
						return null;
					}
					if (IconMenuItemView_constructor == null)
						return null;
				}
				// The inflater's own context and attributes are passed on, so the item is built
				// with its XML attributes before the colors are changed.
				Object[] constructor_args = new Object[] { context, attrs };
				View v = null;
				try {
					v = (View) IconMenuItemView_constructor.newInstance(constructor_args);
					if (v == null)
						return null;
				} catch (IllegalArgumentException e) {
					v = null;
					return null;
				} catch (InstantiationException e) {
					v = null;
					return null;
				} catch (IllegalAccessException e) {
					v = null;
					return null;
				} catch (InvocationTargetException e) {
					v = null;
					return null;
				}
				final View menuItemView = v;
				// Colors are applied after inflation has finished
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						menuItemView.setBackgroundColor(backGroundColor);

						try {
							// A view that is not a TextView throws here, which is caught, so it
							// keeps only the new background.
							TextView tv = (TextView) menuItemView;
							tv.setTextColor(textColor);
						} catch (ClassCastException e) {

						}
					}
				});
				return v;
			}
		});
	}
}
