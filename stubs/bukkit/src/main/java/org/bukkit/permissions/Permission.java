// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.permissions;

public class Permission {

    private final String name;
    private PermissionDefault value;

    public Permission(String name) {
        this(name, PermissionDefault.OP);
    }

    public Permission(String name, PermissionDefault value) {
        this.name = name;
        this.value = value;
    }

    public PermissionDefault getDefault() {
        return value;
    }

    public void setDefault(PermissionDefault value) {
        this.value = value;
    }
}
