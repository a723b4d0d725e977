package zenvoMex.donnees.itineraire;

import java.util.List;

/**
 * One leg of a route, made of steps.
 */
public class Legs {
    private List<Step> steps;

    public List<Step> getSteps() {
        return steps;
    }

    public static class Step {
        private String html_instructions;
        private Texte distance;
        private Texte duration;

        public String getHtml_instructions() {
            return html_instructions;
        }

        public Texte getDistance() {
            return distance;
        }

        public Texte getDuration() {
            return duration;
        }
    }

    /**
     * A distance or duration; text is the readable form.
     */
    public static class Texte {
        private String text;

        public String getText() {
            return text;
        }
    }
}
