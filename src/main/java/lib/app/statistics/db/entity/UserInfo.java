package lib.app.statistics.db.entity;

/**
 * A user known to the statistics SDK (a row of the `user` table).
 */
public class UserInfo {
    public String userId;
    public String accountType;
    public String registrationType;
    public String visitorAccountAssociation;

    public UserInfo() {
    }

    public UserInfo(String userId, String accountType, String registrationType, String visitorAccountAssociation) {
        this.userId = userId;
        this.accountType = accountType;
        this.registrationType = registrationType;
        this.visitorAccountAssociation = visitorAccountAssociation;
    }
}
