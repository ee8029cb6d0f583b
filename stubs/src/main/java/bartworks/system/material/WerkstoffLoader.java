// Stand-in for BartWorks's WerkstoffLoader: only what this mod calls.
package bartworks.system.material;

public final class WerkstoffLoader {

    /**
     * Each Werkstoff here has only a name, unlike BartWorks, whose Werkstoffe also carry an id,
     * stats and generation flags.
     */
    public static final Werkstoff BArTiMaEuSNeK = new Werkstoff("BArTiMaEuSNeK");
    public static final Werkstoff Bismutite = new Werkstoff("Bismutite");
    public static final Werkstoff Bornite = new Werkstoff("Bornite");
    public static final Werkstoff ChromoAluminoPovondrait = new Werkstoff("ChromoAluminoPovondrait");
    public static final Werkstoff DescloiziteCUVO4 = new Werkstoff("DescloiziteCUVO4");
    public static final Werkstoff DescloiziteZNVO4 = new Werkstoff("DescloiziteZNVO4");
    public static final Werkstoff Djurleit = new Werkstoff("Djurleit");
    public static final Werkstoff Fayalit = new Werkstoff("Fayalit");
    public static final Werkstoff FluorBuergerit = new Werkstoff("FluorBuergerit");
    public static final Werkstoff Fluorspar = new Werkstoff("Fluorspar");
    public static final Werkstoff Forsterit = new Werkstoff("Forsterit");
    public static final Werkstoff FuchsitAL = new Werkstoff("FuchsitAL");
    public static final Werkstoff FuchsitCR = new Werkstoff("FuchsitCR");
    public static final Werkstoff Hedenbergit = new Werkstoff("Hedenbergit");
    public static final Werkstoff Olenit = new Werkstoff("Olenit");
    public static final Werkstoff PTMetallicPowder = new Werkstoff("PTMetallicPowder");
    public static final Werkstoff Prasiolite = new Werkstoff("Prasiolite");
    public static final Werkstoff RedZircon = new Werkstoff("RedZircon");
    public static final Werkstoff Roquesit = new Werkstoff("Roquesit");
    public static final Werkstoff Thorianit = new Werkstoff("Thorianit");
    public static final Werkstoff Tiberium = new Werkstoff("Tiberium");
    public static final Werkstoff VanadioOxyDravit = new Werkstoff("VanadioOxyDravit");
    public static final Werkstoff Wittichenit = new Werkstoff("Wittichenit");

    private WerkstoffLoader() {}
}
