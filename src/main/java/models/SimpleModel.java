/*
 * Holds a name and description; no method here assigns either field.
 */
package models;

public class SimpleModel {

    private String name, description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
