package nsin.service.com;

/** The start, in the ordinary test run. */
public class StartTest extends Start {
}
