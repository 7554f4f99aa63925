/*
 * Eager singleton holding a list of visit users. setUsers keeps the given list reference, so later
 * changes to that list show through getUsers, which returns null before any set.
 */
package b.e.d.state;

import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.List;

public class VisitUserStore {
    private static final VisitUserStore INSTANCE = new VisitUserStore();
    private List<VisitUser> users;

    private VisitUserStore() {
    }

    public static VisitUserStore getInstance() {
        return VisitUserStore.INSTANCE;
    }

    public List<VisitUser> getUsers() {
        return users;
    }

    public void setUsers(List<VisitUser> users) {
        this.users = users;
    }

}
