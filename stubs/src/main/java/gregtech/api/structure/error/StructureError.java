// Stand-in for GregTech 5's StructureError: only what this mod calls.
package gregtech.api.structure.error;

public class StructureError {

    public final ErrorType type;
    public final String subject;
    public final int current;
    public final int required;

    public StructureError(ErrorType type, String subject, int current, int required) {
        this.type = type;
        this.subject = subject;
        this.current = current;
        this.required = required;
    }

    @Override
    public String toString() {
        return type + " " + subject + ": " + current + " (needs " + required + ")";
    }
}
