/*
 * Policy text and validity in days; the empty constructor leaves validity at 0.
 */
package d.g.a.login;

public class PolicyInfo {
    public String content;
    public int validity;

    public PolicyInfo() {
    }

    public PolicyInfo(String content, int validity) {
        this.content = content;
        this.validity = validity;
    }
}
