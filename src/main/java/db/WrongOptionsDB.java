/*
 * Holds option rows in table "WrongOptions" with the columns of WithOptionsDB minus QT_ID, so a
 * row can be found only through Q_ID or QS_ID.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "WrongOptions")
	public class WrongOptionsDB extends Model {
		/*
		 * 试题选项
		 */

		@Column(name = "QS_ID")
		private String QS_ID;
		/**
		 * Q_ID is the sole link back to a question row, and nothing enforces that the question
		 * exists.
		 */
		@Column(name = "Q_ID")
		private String Q_ID;
		@Column(name = "QS_Option")
		private String QS_Option;
		@Column(name = "QS_Note")
		private String QS_Note;
		@Column(name = "QS_Type")
		private String QS_Type;
		public String getQS_ID() {
			return QS_ID;
		}
		public void setQS_ID(String qS_ID) {
			QS_ID = qS_ID;
		}
		public String getQ_ID() {
			return Q_ID;
		}
		public void setQ_ID(String q_ID) {
			Q_ID = q_ID;
		}
		public String getQS_Option() {
			return QS_Option;
		}
		public void setQS_Option(String qS_Option) {
			QS_Option = qS_Option;
		}
		public String getQS_Note() {
			return QS_Note;
		}
		public void setQS_Note(String qS_Note) {
			QS_Note = qS_Note;
		}
		/**
		 * Every column here is text and saves as null when unset.
		 */
		public String getQS_Type() {
			return QS_Type;
		}
		public void setQS_Type(String qS_Type) {
			QS_Type = qS_Type;
		}
		
	
	}
