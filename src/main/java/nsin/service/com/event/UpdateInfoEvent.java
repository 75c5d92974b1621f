/*
 * Event with no fields, so subscribers act on its type alone.
 */
package nsin.service.com.event;

public class UpdateInfoEvent {
}
