/*
 * Response with only CodeBean's code and msg; ChangePwdActivity parses the password-change answer
 * into it.
 */
package nsin.service.com.bean;

import nsin.service.com.EventMsg.CodeBean;

public class PayPwdBean extends CodeBean {
}
