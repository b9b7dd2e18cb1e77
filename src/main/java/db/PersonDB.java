/*
 * Maps one person record onto the ActiveAndroid table "Person", one text column per field, with
 * the row key kept in "_id" by the inherited Model rather than in SP_ID. Every value, age
 * included, is stored as a String, and unset fields save as null. Saving, loading and deleting go
 * through Model; the accessors only copy values in and out of the fields.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "Person")
	public class PersonDB extends Model {
		/**
		 * SP_ID is an ordinary column beside _id, so nothing here stops two rows from sharing one
		 * value.
		 */
		@Column(name = "SP_ID")
		private String SP_ID;
		@Column(name = "SP_Code")
		private String SP_Code;
		@Column(name = "SP_Name")
		private String SP_Name;
		@Column(name = "SP_Tel")
		private String SP_Tel;

		@Column(name = "SP_Image")
		private String SP_Image;
		/**
		 * Because age is stored as text, SQL ordering compares characters, e.g. "10" sorts before
		 * "9".
		 */
		@Column(name = "SP_Age")
		private String SP_Age;

		@Column(name = "SP_Sex")
		private String SP_Sex;
		@Column(name = "SP_Email")
		private String SP_Email;

		@Column(name = "SP_TsID")
		private String SP_TsID;

		public String getSP_ID() {
			return SP_ID;
		}

		public void setSP_ID(String sP_ID) {
			SP_ID = sP_ID;
		}

		public String getSP_Code() {
			return SP_Code;
		}

		public void setSP_Code(String sP_Code) {
			SP_Code = sP_Code;
		}

		public String getSP_Name() {
			return SP_Name;
		}

		public void setSP_Name(String sP_Name) {
			SP_Name = sP_Name;
		}

		public String getSP_Tel() {
			return SP_Tel;
		}

		public void setSP_Tel(String sP_Tel) {
			SP_Tel = sP_Tel;
		}

		public String getSP_Image() {
			return SP_Image;
		}

		public void setSP_Image(String sP_Image) {
			SP_Image = sP_Image;
		}

		public String getSP_Age() {
			return SP_Age;
		}

		public void setSP_Age(String sP_Age) {
			SP_Age = sP_Age;
		}

		public String getSP_Sex() {
			return SP_Sex;
		}

		public void setSP_Sex(String sP_Sex) {
			SP_Sex = sP_Sex;
		}

		public String getSP_Email() {
			return SP_Email;
		}

		public void setSP_Email(String sP_Email) {
			SP_Email = sP_Email;
		}

		public String getSP_TsID() {
			return SP_TsID;
		}

		public void setSP_TsID(String sP_TsID) {
			SP_TsID = sP_TsID;
		}

	}
