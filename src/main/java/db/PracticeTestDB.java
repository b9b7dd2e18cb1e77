/*
 * Holds one question per row of table "PracticeTest": the question columns Q_Title through
 * Q_Image, plus MyAnwser, UNSubmitAnwser, tf, number, iscollect and the quit_posflag and
 * quit_position pair. WithPracticeDB declares the same columns, with the same names and types, for
 * table "WithPractice", so a row's fields can be copied from one type to the other unchanged.
 * QT_ID, QT1_ID, QT2_ID, QT3_ID and Q_ID are plain text columns matched in queries; the row key
 * itself is "_id" from Model.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

	@Table(id = "_id", name = "PracticeTest")
	public class PracticeTestDB extends Model {

		@Column(name = "QT_ID")
		private String QT_ID;
		@Column(name = "QT1_ID")
		private String QT1_ID;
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
		 * detile_size and quit_position are the only int columns, so a row saved without setting
		 * them stores 0, never null.
		 */
		@Column(name = "detile_size")
		private int detile_size;

		/**
		 * The column names keep the spelling "Anwser", and where clauses must use it exactly.
		 */
		@Column(name = "MyAnwser")
		private String MyAnwser;
		@Column(name = "UNSubmitAnwser")
		private String UNSubmitAnwser;
		/**
		 * The field is tf but the column is "torf", so where clauses and raw SQL must name "torf".
		 */
		@Column(name = "torf")
		private String tf;
		/**
		 * Column "Number" differs from the field only by case, which SQLite ignores in
		 * identifiers.
		 */
		@Column(name = "Number")
		private String number;
		@Column(name = "quit_posflag")
		private String quit_posflag;
		/**
		 * quit_position is an int while quit_posflag is text; each has its own setter, and nothing
		 * here keeps the two in step.
		 */
		@Column(name = "quit_position")
		private int quit_position;
		/**
		 * iscollect is text rather than boolean, so any flag value is written and compared as a
		 * string.
		 */
		@Column(name = "iscollect")
		private String iscollect;

		public String getIscollect() {
			return iscollect;
		}

		public void setIscollect(String iscollect) {
			this.iscollect = iscollect;
		}

		public String getQT_ID() {
			return QT_ID;
		}

		public void setQT_ID(String qT_ID) {
			QT_ID = qT_ID;
		}

		public String getQuit_posflag() {
			return quit_posflag;
		}

		public void setQuit_posflag(String quit_posflag) {
			this.quit_posflag = quit_posflag;
		}

		public int getQuit_position() {
			return quit_position;
		}

		public void setQuit_position(int quit_position) {
			this.quit_position = quit_position;
		}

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

		public String getUNSubmitAnwser() {
			return UNSubmitAnwser;
		}

		public void setUNSubmitAnwser(String uNSubmitAnwser) {
			UNSubmitAnwser = uNSubmitAnwser;
		}

		public String getTf() {
			return tf;
		}

		public void setTf(String tf) {
			this.tf = tf;
		}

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

		public String getMyAnwser() {
			return MyAnwser;
		}

		public void setMyAnwser(String myAnwser) {
			MyAnwser = myAnwser;
		}

	}
