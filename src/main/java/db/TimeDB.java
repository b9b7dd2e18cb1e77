/*
 * Keeps one long time value against a QT_ID in the ActiveAndroid table "time"; QT_ID is not
 * unique, so several rows may share one.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "time")
	public class TimeDB extends Model {

		@Column(name = "QT_ID")
		private String QT_ID;
		@Column(name = "time")
		private long time;

		public String getQT_ID() {
			return QT_ID;
		}

		public void setQT_ID(String qT_ID) {
			QT_ID = qT_ID;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

	}
