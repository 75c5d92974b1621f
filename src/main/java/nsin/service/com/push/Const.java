package nsin.service.com.push;

public class Const {
    // Umeng app key
    public static final String UMEN = "YOUR_UMENG_APP_KEY";
}
