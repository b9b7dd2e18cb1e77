package module;

/** The reply of a request that only succeeds or is refused, as RequestSuccess. */
public class Delet extends RequestSuccess {
}
