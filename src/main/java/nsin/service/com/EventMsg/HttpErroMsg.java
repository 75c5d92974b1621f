package nsin.service.com.EventMsg;

/**
 * Posted when a request fails.
 */
public class HttpErroMsg {
}
