/*
 * Holds a label with a green, red or orange status and a navigation target, given either as a
 * class or as a name.
 */
package hr.telleza.android.adapters;

public class StatusItem {

    private String label;
    private Status status;
    private Class targetClass;
    private String targetName;

    /**
     * Each constructor sets one kind of target, and the other getter then returns null, which
     * shows which form was used.
     */
    public StatusItem(String label, Status status, Class targetClass) {
        this.label = label;
        this.status = status;
        this.targetClass = targetClass;
    }

    public StatusItem(String label, Status status, String targetName) {
        this.label = label;
        this.status = status;
        this.targetName = targetName;
    }

    public Status getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public String getTargetName() {
        return targetName;
    }

    public enum Status {

        GREEN,RED,ORANGE

    }
}
