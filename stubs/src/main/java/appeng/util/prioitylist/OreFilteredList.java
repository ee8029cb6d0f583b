// Stand-in for AE2's OreFilteredList: accepts items whose ore names match an expression.
package appeng.util.prioitylist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraftforge.oredict.OreDictionary;

import appeng.api.storage.data.IAEItemStack;

public class OreFilteredList implements IPartitionList<IAEItemStack> {

    private final Predicate<IAEItemStack> filter;

    public OreFilteredList(String expression) {
        this.filter = makeFilter(expression);
    }

    // "|" separates alternatives, "&" joins terms, "!" negates a term and "*" matches any text.
    public static Predicate<IAEItemStack> makeFilter(String expression) {
        if (expression == null || expression.trim().isEmpty()) return null;
        List<Predicate<List<String>>> alternatives = new ArrayList<>();
        for (String alternative : expression.split("\\|")) {
            Predicate<List<String>> all = names -> true;
            for (String term : alternative.split("&")) {
                String t = term.trim();
                if (t.isEmpty()) continue;
                boolean negate = t.startsWith("!");
                Pattern glob = Pattern.compile(
                    Pattern.quote(negate ? t.substring(1).trim() : t).replace("*", "\\E.*\\Q"));
                Predicate<List<String>> single = names -> names.stream().anyMatch(n -> glob.matcher(n).matches());
                all = all.and(negate ? single.negate() : single);
            }
            alternatives.add(all);
        }
        return stack -> {
            if (stack == null) return false;
            List<String> names = oreNames(stack);
            for (Predicate<List<String>> alternative : alternatives) if (alternative.test(names)) return true;
            return false;
        };
    }

    private static List<String> oreNames(IAEItemStack stack) {
        int[] ids = OreDictionary.getOreIDs(stack.getItemStack());
        if (ids.length == 0) return Collections.emptyList();
        List<String> names = new ArrayList<>(ids.length);
        for (int id : ids) names.add(OreDictionary.getOreName(id));
        return names;
    }

    @Override
    public boolean isListed(IAEItemStack input) {
        return filter != null && filter.test(input);
    }

    @Override
    public boolean isEmpty() {
        return filter == null;
    }

    @Override
    public Iterable<IAEItemStack> getItems() {
        return Collections.emptyList();
    }
}
