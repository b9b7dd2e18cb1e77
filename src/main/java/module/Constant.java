/*
 * Holds two shared string constants: a scheme prefix and a second endpoint string.
 */
package module;

public class Constant {
    public static final String head="http://";
    public static final String neiwang="203.0.113.10:8009";
}
