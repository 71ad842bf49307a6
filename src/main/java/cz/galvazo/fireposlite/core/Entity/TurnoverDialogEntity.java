package cz.galvazo.fireposlite.core.Entity;

/**
 * One section of the shift report as TurnoverDialog lists it: its name and whether it is printed.
 */
public class TurnoverDialogEntity {

    private String name;
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
