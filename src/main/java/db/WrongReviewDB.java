/*
 * Holds one question row in table "WrongReview" with the question columns of PracticeTestDB and
 * WithPracticeDB, but without QT_ID, quit_posflag and quit_position, and with three extra text
 * columns: Q1_Title, Q2_Title and Q3_Title. A row filled from either practice type therefore has
 * no place for the quit pair, and its three title columns stay null unless set separately. Model
 * supplies the "_id" key and the save, load and delete calls.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "WrongReview")
	public class WrongReviewDB extends Model {
		/*
		 * 错题回顾主类：显示基本信息
		 */

		@Column(name = "QT1_ID")
		private String QT1_ID;
		/**
		 * QT1_ID to QT3_ID are plain text columns; none is unique, so one value may appear on many
		 * rows.
		 */
		@Column(name = "QT2_ID")
		private String QT2_ID;
		@Column(name = "QT3_ID")
		private String QT3_ID;
		@Column(name = "Q_ID")
		private String Q_ID;
		@Column(name = "Q_Title")
		private String Q_Title; // 试题题目
		@Column(name = "Q_Answer")
		private String Q_Answer; // 试题答案
		@Column(name = "Q_Type")
		private String Q_Type; // 试题类型
		@Column(name = "Q_Analysis")
		private String Q_Analysis; // 试题解析
		@Column(name = "Q_TestCenter")
		private String Q_TestCenter; // 试题考点
		@Column(name = "Q_Image")
		private String Q_Image; // 试题图片
		/**
		 * detile_size is the only int column and saves as 0 when unset.
		 */
		@Column(name = "detile_size")
		private int detile_size;

		@Column(name = "MyAnwser")
		private String MyAnwser;

		/**
		 * Q1_Title to Q3_Title are independent of QT1_ID to QT3_ID; setting an ID does not fill
		 * the matching title.
		 */
		@Column(name = "Q1_Title")
		private String Q1_Title;
		@Column(name = "Q2_Title")
		private String Q2_Title;
		@Column(name = "Q3_Title")
		private String Q3_Title;
		@Column(name = "UNSubmitAnwser")
		private String UNSubmitAnwser;

		// 是否正确
		@Column(name = "torf")
		private String tf;

		@Column(name = "Number")
		private String number;
		@Column(name = "iscollect")
		private String iscollect;

		public String getQT1_ID() {
			return QT1_ID;
		}

		public void setQT1_ID(String qT1_ID) {
			QT1_ID = qT1_ID;
		}

		public String getQT2_ID() {
			return QT2_ID;
		}

		public void setQT2_ID(String qT2_ID) {
			QT2_ID = qT2_ID;
		}

		public String getQT3_ID() {
			return QT3_ID;
		}

		public void setQT3_ID(String qT3_ID) {
			QT3_ID = qT3_ID;
		}

		/**
		 * iscollect is stored as text, so a flag value is compared as a string in queries.
		 */
		public String getIscollect() {
			return iscollect;
		}

		public void setIscollect(String iscollect) {
			this.iscollect = iscollect;
		}

		public String getQ2_Title() {
			return Q2_Title;
		}

		public void setQ2_Title(String q2_Title) {
			Q2_Title = q2_Title;
		}

		public String getQ1_Title() {
			return Q1_Title;
		}

		public void setQ1_Title(String q1_Title) {
			Q1_Title = q1_Title;
		}

		public String getQ3_Title() {
			return Q3_Title;
		}

		public void setQ3_Title(String q3_Title) {
			Q3_Title = q3_Title;
		}

		public String getUNSubmitAnwser() {
			return UNSubmitAnwser;
		}

		public void setUNSubmitAnwser(String uNSubmitAnwser) {
			UNSubmitAnwser = uNSubmitAnwser;
		}

		/**
		 * tf maps to the column "torf", so where clauses must use that column name, not tf.
		 */
		public String getTf() {
			return tf;
		}

		public void setTf(String tf) {
			this.tf = tf;
		}

		/**
		 * "Number" differs from the field only by case, which SQLite ignores in column names.
		 */
		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getQ_ID() {
			return Q_ID;
		}

		public void setQ_ID(String q_ID) {
			Q_ID = q_ID;
		}

		public String getQ_Title() {
			return Q_Title;
		}

		public void setQ_Title(String q_Title) {
			Q_Title = q_Title;
		}

		public String getQ_Answer() {
			return Q_Answer;
		}

		public void setQ_Answer(String q_Answer) {
			Q_Answer = q_Answer;
		}

		public String getQ_Type() {
			return Q_Type;
		}

		public void setQ_Type(String q_Type) {
			Q_Type = q_Type;
		}

		public String getQ_Analysis() {
			return Q_Analysis;
		}

		public void setQ_Analysis(String q_Analysis) {
			Q_Analysis = q_Analysis;
		}

		public String getQ_TestCenter() {
			return Q_TestCenter;
		}

		public void setQ_TestCenter(String q_TestCenter) {
			Q_TestCenter = q_TestCenter;
		}

		public String getQ_Image() {
			return Q_Image;
		}

		public void setQ_Image(String q_Image) {
			Q_Image = q_Image;
		}

		public int getDetile_size() {
			return detile_size;
		}

		public void setDetile_size(int detile_size) {
			this.detile_size = detile_size;
		}

		/**
		 * The column keeps the spelling "MyAnwser", and queries must match it exactly.
		 */
		public String getMyAnwser() {
			return MyAnwser;
		}

		public void setMyAnwser(String myAnwser) {
			MyAnwser = myAnwser;
		}

	}
