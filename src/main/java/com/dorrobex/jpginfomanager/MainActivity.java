/*
 * Activity that only sets a layout resource as its content on creation.
 */
package com.dorrobex.jpginfomanager;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903063);
	}

}
