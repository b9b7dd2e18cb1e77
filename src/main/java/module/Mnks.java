package module;

/** The mock-exam catalogue reply: the same shape as the chapter catalogue. */
public class Mnks extends Zjlx {
}
