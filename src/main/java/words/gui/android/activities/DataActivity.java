package words.gui.android.activities;

import java.io.Serializable;

/**
 * Activity whose data object is passed as a serializable intent extra,
 * read on first access and then kept in the activity.
 */
public abstract class DataActivity<P extends Serializable> extends ExtrasActivity {
	private P data;
	
	@SuppressWarnings("unchecked")
	protected P getData() {
		// The result is cached once non-null. A missing extra is looked up again on every call.
		if (data == null) {
			data = (P)getIntent().getSerializableExtra(extraKeyPrefix(getClass()));
		}
		return data;
	}

}
