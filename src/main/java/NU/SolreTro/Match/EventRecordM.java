package NU.SolreTro.Match;

import java.util.Objects;

/**
 * An event type with its parameter. Equal and hashed by those two alone, so it keys the signature
 * maps and the set trace, where each occurrence carries its own time and position.
 */
public class EventRecordM {
    public String eventType;
    public String parameter;
    public String absoluteTime;
    public int originalPos;

    public EventRecordM(String eventType, String parameter) {
        this.eventType = eventType;
        this.parameter = parameter;
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventType, parameter);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventRecordM)) {
            return false;
        }
        EventRecordM other = (EventRecordM) obj;
        return Objects.equals(eventType, other.eventType) && Objects.equals(parameter, other.parameter);
    }
}
