// Stand-in for BartWorks's WerkstoffLoader: only what this mod calls.
package bartworks.system.material;

public class WerkstoffLoader {
}
