/*
 * Codes stored in the userdict type column and in backups.
 */
package words.gui.android.model;

public enum UserDictAction {
	ADD(1), DELETE(2);
	public final int code;

	UserDictAction(int code) {
		this.code = code;
	}
}
