package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lib.core.codec.StringCodec;

/**
 * Uses the default shared application preferences to store simple data.
 */
public class PreferenceStore {

  /**
   * This is null until setContext runs, so every read or write before that throws a
   * NullPointerException.
   */
  private Context context;

  /**
   * Subclasses create instances and must call setContext before use.
   */
  protected PreferenceStore() {

  }

  /**
   * Reads a boolean value from a preference key.
   *
   * @param resId
   *          the resource id of the key
   * @param dflt
   *          the default value
   * @return value
   */
  public boolean getBooleanById(int resId, boolean dflt) {
    // resId must name a string resource, or Resources throws NotFoundException.
    return getBoolean(context.getResources().getString(resId), dflt);
  }

  /**
   * Reads a boolean value from a preference key.
   *
   * @param key  the key of the value
   * @param dflt  the default value
   * @return  value
   */
  public boolean getBoolean(String key, boolean dflt) {

    return getPreferences().getBoolean(key, dflt);
  }

  /**
   * Returns the context.
   *
   * @return the context
   */
  protected Context getContext() {
    return context;
  }

  /**
   * Returns an integer value from a preference.
   *
   * @param key  the key of the value
   * @param dflt  the default value
   * @return the shared value
   */
  public int getInt(String key, int dflt) {
    return getPreferences().getInt(key, dflt);
  }

  /**
   * This returns null when the key is missing, the stored data cannot be decoded or deserialized,
   * the class is unknown, or the object is not a cls.
   */
  public <T extends Serializable> T getSerializable(String key, Class<T> cls) {
    try {
      String rawValue = getString(key, null);
      if (rawValue == null) {
        return null;
      }

      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
          StringCodec.decode(rawValue)));
      Object obj = ois.readObject();
      ois.close();

      // This assignability check guards the unchecked cast below.
      if (cls.isAssignableFrom(obj.getClass())) {
        return (T) obj;
      }
    } catch (IOException ex) {
    } catch (ClassNotFoundException e) {
    }

    return null;
  }

  /**
   * Resolves a string value from the preferences.
   *
   * @param keyId
   *          the string resource id of the key
   * @param valueId
   *          the string resource id of the default value
   * @return the simple string value
   */
  public String getStringById(int keyId, int valueId) {
    // Both ids are string resources: one for the key and one for its default value.
    return getStringById(keyId, context.getResources().getString(valueId));
  }

  /**
   * Resolves a string value from the preferences.
   *
   * @param stringId
   *          the string resource id of the key
   * @param dflt
   *          the default value if one is not available
   * @return the simple string value
   */
  public String getStringById(int stringId, String dflt) {

    String name = context.getResources().getString(stringId);
    return getString(name, dflt);
  }

  /**
   * Returns an open string value from a preference.
   *
   * @param key
   *          the key of the value
   * @param dflt
   *          the default value
   * @return the shared value
   */
  public String getString(String key, String dflt) {

    return getPreferences().getString(key, dflt);
  }

  /**
   * Sets the context for this store. This must be set before values are
   * read or written.
   *
   * @param context
   *          the context
   */
  protected void setContext(Context context) {
    this.context = context;
  }

  public void putSerializable(String key, Serializable value) {
    // A null value stores a null string, which SharedPreferences treats as removing the key, so
    // getSerializable then returns null.
    if (value == null) {
      putString(key, null);
      return;
    }

    // On an IOException, e.g. a field that is not serializable, nothing is written and the old
    // value stays.
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(value);
      oos.close();

      String serValue = StringCodec
          .encode(bos.toByteArray());

      putString(key, serValue);
    } catch (IOException ex) {
    }
  }

  /**
   * Gets the default preference object from the application.
   *
   * @return shared preferences
   */
  protected SharedPreferences getPreferences() {
    // The default shared preferences are app-wide, unlike the per-activity preferences
    // AdController uses.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Finds a key from an id resource and saves a boolean value to the global
   * preferences.
   *
   * @param resId
   *          the id of the key value
   * @param value
   *          the value to store
   */
  public void putBooleanById(int resId, boolean value) {
    String name = context.getResources().getString(resId);
    putBoolean(name, value);
  }

  /**
   * Saves an integer to the global shared preferences.
   *
   * @param key
   *          the key of the value
   * @param value
   *          the value to save
   */
  public void putInt(String key, int value) {
    SharedPreferences prefs = getPreferences();
    // commit writes synchronously on the calling thread, and its boolean result is ignored.
    prefs.edit().putInt(key, value).commit();
  }

  /**
   * Writes a string value to the preferences.
   *
   * @param key
   *          the key of the value
   * @param value
   *          the string value to store
   */
  public void putString(String key, String value) {
    SharedPreferences prefs = getPreferences();

    prefs.edit().putString(key, value).commit();
  }

  /**
   * Writes a boolean value to preferences.
   *
   * @param key
   *          the key of the value
   * @param value
   *          the boolean to write
   */
  public void putBoolean(String key, boolean value) {
    SharedPreferences prefs = getPreferences();

    prefs.edit().putBoolean(key, value).commit();
  }
};
