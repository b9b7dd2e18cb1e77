/*
 * Stores one option per row in table "WithOptions". The row is tied to its question only by
 * matching the text columns QT_ID and Q_ID, since no foreign key is declared. WrongOptionsDB
 * declares the same columns apart from QT_ID.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "WithOptions")
	public class WithOptionsDB extends Model {
		/*
		 * 试题选项
		 */
		@Column(name = "QT_ID")
		private String QT_ID;
		/**
		 * QS_ID is an ordinary column beside the "_id" key, so duplicates are allowed.
		 */
		@Column(name = "QS_ID")
		private String QS_ID;
		@Column(name = "Q_ID")
		private String Q_ID;
		@Column(name = "QS_Option")
		private String QS_Option;
		@Column(name = "QS_Note")
		private String QS_Note;
		@Column(name = "QS_Type")
		private String QS_Type;

		public String getQT_ID() {
			return QT_ID;
		}

		public void setQT_ID(String qT_ID) {
			QT_ID = qT_ID;
		}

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
		 * QS_Type is free text, and no set of allowed values is enforced here.
		 */
		public String getQS_Type() {
			return QS_Type;
		}

		public void setQS_Type(String qS_Type) {
			QS_Type = qS_Type;
		}

	}
