// Stand-in for AE2's IOreFilterable: something with an ore-dictionary filter.
package appeng.helpers;

public interface IOreFilterable {

    String getFilter();

    void setFilter(String filter);
}
