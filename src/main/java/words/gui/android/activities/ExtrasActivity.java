/*
 * Builds a key for each activity class and wraps Bundle get and put calls with it, so values
 * stored by one activity cannot collide with another activity's keys. Each key is the class's
 * canonical name plus ".p", then "." and the key; for class a.B and key "x" that gives "a.B.p.x".
 * startActivityWithExtra puts a single object under the target's bare prefix, which is the key
 * DataActivity reads back.
 */
package words.gui.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public abstract class ExtrasActivity extends BaseActivity {
	public static String extraKeyPrefix(Class<? extends Activity> target) {
		return target.getCanonicalName()+".p";
	}
	
	private String prefixedKey(String key) {
		// Uses the runtime class, so a value must be read by the same concrete class that wrote
		// it.
		return extraKeyPrefix(getClass()) + "." + key;
	}
	
	protected String getStringExtra(Bundle extras, String key) {
		return extras.getString(prefixedKey(key));
	}

	protected void putIntExtra(Bundle extras, String key, int value) {
		extras.putInt(prefixedKey(key),value);
	}
	
	protected void putLongExtra(Bundle extras, String key, long value) {
		extras.putLong(prefixedKey(key),value);
	}
	
	protected void putSerializableExtra(Bundle extras, String key, Serializable value) {
		extras.putSerializable(prefixedKey(key),value);
	}
	
	protected void putStringExtra(Bundle extras, String key, String value) {
		extras.putString(prefixedKey(key), value);
	}
	
	protected void putStringListExtra(Bundle extras, String key, ArrayList<String> value) {
		extras.putStringArrayList(prefixedKey(key), value);
	}
	
	protected void putSetExtra(Bundle extras, String key, Set<String> value) {
		// The set is copied in its iteration order; read it back with getStringListExtra.
		putStringListExtra(extras,key,new ArrayList<String>(value));
	}
	
	protected void putBooleanExtra(Bundle extras, String key, boolean value) {
		extras.putBoolean(prefixedKey(key), value);
	}
	
	public <Q extends Serializable> void startActivityWithExtra(Class<? extends DataActivity<Q>> target, Q extra) {
		Intent intent = new Intent(this, target);
		intent.putExtra(extraKeyPrefix(target), extra);
		startActivity(intent);
	}
	
	protected Boolean getBooleanExtra(Bundle b, String key) {
		// A missing key yields false, never null, despite the boxed return type.
		return b.getBoolean(prefixedKey(key));
	}
	
	public void startActivityFor(Class<? extends Activity> target) {
		startActivity(new Intent(this, target));
	}

	protected Serializable getSerializableExtra(Bundle b, String key) {
		return b.getSerializable(prefixedKey(key));
	}

	protected ArrayList<String> getStringListExtra(Bundle b, String key) {
		return b.getStringArrayList(prefixedKey(key));
	}

	protected int getIntExtra(Bundle b, String key) {
		// A missing key reads as 0.
		return b.getInt(prefixedKey(key));
	}

	protected long getLongExtra(Bundle b, String key) {
		return b.getLong(prefixedKey(key));
	}

}
