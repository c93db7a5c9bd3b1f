// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.packs.repository): the available packs and the selected ones, in order (last wins).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;

/**
 * Filled through addAvailable rather than by pack sources and a reload, as the real repository is.
 */
public class PackRepository {
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = List.of();

    public void addAvailable(Pack pack) {
        available.put(pack.getId(), pack);
        if (pack.isRequired() && !selected.contains(pack)) {
            List<Pack> next = new ArrayList<>(selected);
            next.add(pack);
            selected = List.copyOf(next);
        }
    }

    public Collection<String> getAvailableIds() {
        return available.keySet();
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Collection<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    @Nullable
    public Pack getPack(String id) {
        return available.get(id);
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }

    /** Selects the named packs in the given order; a new list each time, so callers can tell a change. */
    public void setSelected(Collection<String> ids) {
        // Required packs always go first, whatever their default position, where the real
        // repository inserts missing required packs at their TOP or BOTTOM position.
        List<Pack> next = new ArrayList<>();
        for (Pack pack : available.values()) {
            if (pack.isRequired()) {
                next.add(pack);
            }
        }
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !next.contains(pack)) {
                next.add(pack);
            }
        }
        selected = List.copyOf(next);
    }

    public boolean addPack(String id) {
        if (!available.containsKey(id) || getSelectedIds().contains(id)) {
            return false;
        }
        List<String> ids = new ArrayList<>(getSelectedIds());
        ids.add(id);
        setSelected(ids);
        return true;
    }

    public boolean removePack(String id) {
        List<String> ids = new ArrayList<>(getSelectedIds());
        if (!ids.remove(id)) {
            return false;
        }
        setSelected(ids);
        return true;
    }
}
