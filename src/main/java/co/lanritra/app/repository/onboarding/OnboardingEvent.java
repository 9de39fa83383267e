/*
 * Wraps one step type, fixed when the event is built and returned unchanged, so a listener can
 * tell which step finished.
 */
package co.lanritra.app.repository.onboarding;

/**
 * Posted on the EventBus when an onboarding step is completed.
 */
public class OnboardingEvent {

    private final OnboardingManager.EventType eventType;

    public OnboardingEvent(OnboardingManager.EventType eventType) {
        this.eventType = eventType;
    }

    public OnboardingManager.EventType getEventType() {
        return eventType;
    }
}
