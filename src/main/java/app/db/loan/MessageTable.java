/*
 * Inserts and reads tb_message rows through the adapter, which must already be open. Every read
 * returns all seven columns in the same order.
 */
package app.db.loan;

import android.content.ContentValues;
import android.database.Cursor;

public class MessageTable {
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_DAY = "msgDay";
    public static final String KEY_MESSAGE_MONTH = "msgMonth";
    public static final String KEY_MESSAGE_URL = "msgURL";
    public static final String KEY_MESSAGE_YEAR = "msgYear";
    public static final String KEY_ROW_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String TABLE_NAME = "tb_message";
    DBAdapter adapter;

    public MessageTable(DBAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * orderBy and limit go straight into the SQL, and null for either means no ordering or no
     * limit.
     */
    public Cursor queryMessages(String orderBy, String limit) {
        return this.adapter.queryDistinct(true, "tb_message", new String[]{"_id", "title", "message", "msgYear", "msgMonth", "msgDay", "msgURL"}, null, null, null, null, orderBy, limit);
    }

    public Cursor getMessage(long messageId) {
        Cursor cursor = this.adapter.queryDistinct(true, "tb_message", new String[]{"_id", "title", "message", "msgYear", "msgMonth", "msgDay", "msgURL"}, "_id=" + messageId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Orders newest first by _id, so limit 10 gives the ten most recent rows, because
     * autoincrement ids only grow.
     */
    public Cursor getMessages(int limit) {
        return this.queryMessages("_id DESC", Integer.toString(limit));
    }

    /**
     * Returns -1 if title or message is null, since those columns are NOT NULL; url may be null.
     */
    public long insertMessage(String title, String message, int year, int month, int day, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("msgYear", year);
        values.put("msgMonth", month);
        values.put("msgDay", day);
        values.put("msgURL", url);
        return this.adapter.insertRow("tb_message", values);
    }
}
