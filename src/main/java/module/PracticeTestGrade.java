package module;

/** The mock-exam grade reply: the same shape as the sequential-practice grade. */
public class PracticeTestGrade extends WPGrade {
}
