package nsin.service.com.EventMsg;

/**
 * The answer to a sign-in: the user's data with its token.
 */
public class LoginBean extends CodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_id;
        private String token;

        public String getAccess_id() {
            return access_id;
        }

        public String getToken() {
            return token;
        }
    }
}
