/*
 * The logged-in user, the rights of the user's access group (usergroup.Rights, one right per
 * line) and the entity manager the login was made with. Every getter answers null, false or an
 * empty value before a login.
 */
package common;

import entity.Brand;
import entity.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * Login state lives in static fields, so the whole program shares one session, and the private
 * constructor keeps the class from being instantiated.
 */
public class LoginInfo {

    private static User user;
    private static EntityManager em;
    /**
     * Starts empty and is rebuilt on every setUser, so hasRights answers false until a user with
     * rights logs in.
     */
    private static Set<String> rights = new HashSet<>();
    private static List<Brand> brandList;

    private LoginInfo() {
    }

    public static User getUser() {
        return user;
    }

    /**
     * Passing a null user acts as a logout: the rights come back empty and the brand cache is
     * dropped, while em takes whatever value is passed.
     */
    public static void setUser(User user, EntityManager em) {
        LoginInfo.user = user;
        LoginInfo.em = em;
        rights = new HashSet<>();
        if (user != null && user.getGroupCode() != null && user.getGroupCode().getRights() != null) {
            // Rights text is split on LF or CRLF and each line is trimmed, so "A\r\nB \n" yields
            // the set {A, B}; a blank line adds an empty entry.
            for (String right : user.getGroupCode().getRights().split("\\r?\\n")) {
                rights.add(right.trim());
            }
        }
        // Dropping the cache makes the next getBrandList query again through the new entity
        // manager.
        brandList = null;
    }

    public static boolean hasRights(String right) {
        return user != null && rights.contains(right);
    }

    public static entity.Site getSite() {
        return user == null ? null : user.getSiteCode();
    }

    public static List<Brand> getBrandList() {
        if (brandList == null) {
            // Loaded once per login and ordered by brand name; with no entity manager an empty
            // list is cached and returned until the next setUser.
            brandList = em == null ? new ArrayList<>()
                    : em.createQuery("SELECT b FROM Brand b ORDER BY b.brandName", Brand.class).getResultList();
        }
        return brandList;
    }

    public static double getAmount(String withdrawalNo) {
        if (em == null || withdrawalNo == null) {
            return 0;
        }
        // Takes the summary row's NetAmount and, when that is NULL, falls back to the sum of
        // withdrawalreturn amounts whose ReturnNo equals the withdrawal number.
        List<?> result = em.createNativeQuery("SELECT IFNULL(w.NetAmount, (SELECT SUM(r.Amount) FROM withdrawalreturn r WHERE r.ReturnNo = w.WithdrawalNo)) FROM withdrawalsummary w WHERE w.WithdrawalNo = ?")
                .setParameter(1, withdrawalNo).getResultList();
        // No matching row, or NULL from both sources, gives 0; the native result can be any Number
        // subtype, hence doubleValue.
        return result.isEmpty() || result.get(0) == null ? 0 : ((Number) result.get(0)).doubleValue();
    }
}
