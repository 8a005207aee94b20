/**
 * Prints a fixed three-line identification block to standard output and ignores any arguments.
 */
public class What {
    public static void main(String[] args) {
        // Each line begins with @(#), the marker the SCCS what utility looks for.
        System.out.println("@(#)/repo/cpp.sub.1/control/control_dm/java_j9_security_jvm_lm java_j9_security_jvm_lm jvm\n" +
                "@(#)CXC1733334 R93D03 2016-08-17 15:07:02 GMT+01:00 93d60c27-c7933868-6f86\n" +
                "@(#)git-rev:74132fd1421887bcb5aed22bfc6594ffef313ffa");
    }
}
