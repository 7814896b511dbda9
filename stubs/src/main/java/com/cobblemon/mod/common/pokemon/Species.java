package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

/**
 * Stand-in for Cobblemon's Species: an identifier, a name and its forms, the first being the standard one.
 */
public final class Species {
    private final class_2960 resourceIdentifier;
    private final String name;
    private final List<FormData> forms = new ArrayList<>();

    public Species(class_2960 resourceIdentifier, String name, String... formNames) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
        forms.add(new FormData("Normal"));
        for (String formName : formNames) {
            forms.add(new FormData(formName));
        }
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public String getName() {
        return name;
    }

    public List<FormData> getForms() {
        return forms;
    }

    public FormData getStandardForm() {
        return forms.get(0);
    }

    /** The form of that name, or null. */
    public FormData getForm(String formName) {
        for (FormData form : forms) {
            if (form.getName().equalsIgnoreCase(formName)) {
                return form;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return resourceIdentifier.toString();
    }
}
