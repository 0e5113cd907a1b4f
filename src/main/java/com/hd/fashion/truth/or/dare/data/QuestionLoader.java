/*
 * Supplies the built-in questions: six fixed arrays, a truth set and a dare set for each of three
 * age groups, turned into Question lists on request. The arrays are never changed, so every call
 * returns the same texts in the same order.
 */
package com.hd.fashion.truth.or.dare.data;

import com.hd.fashion.truth.or.dare.model.Question;
import com.hd.fashion.truth.or.dare.type.AgeGroup;
import com.hd.fashion.truth.or.dare.type.QuestionType;

import java.util.ArrayList;

/**
 * The built-in truths and dares of each age group. Every call returns a new list, so a game may
 * draw from and shrink it freely.
 */
public class QuestionLoader {

    /**
     * Twelve kids' truths; their order here is the order questions come back in.
     */
    private static final String[] KIDS_TRUTHS = {
            "What is your favourite cartoon?",
            "What is the silliest thing you have ever done?",
            "Which animal would you like to be for a day?",
            "What food do you like least?",
            "Have you ever blamed a sibling or friend for something you did?",
            "What is your favourite game to play at school?",
            "If you could have one superpower, what would it be?",
            "What makes you laugh the most?",
            "Who is your best friend?",
            "What do you want to be when you grow up?",
            "What is the scariest dream you remember?",
            "What is your favourite thing to do on a rainy day?"
    };
    /**
     * Kids' dares, returned for KIDS with any type other than TRUTH.
     */
    private static final String[] KIDS_DARES = {
            "Hop on one foot ten times.",
            "Do your best chicken dance.",
            "Talk like a robot until your next turn.",
            "Sing the alphabet backwards as far as you can.",
            "Make the funniest face you can and hold it for ten seconds.",
            "Pretend to be a monkey for thirty seconds.",
            "Say a tongue twister three times fast.",
            "Walk like a penguin around the room.",
            "Tell a joke to the group.",
            "Balance a book on your head and walk across the room.",
            "Do five jumping jacks while counting out loud.",
            "Draw a picture with your eyes closed."
    };
    /**
     * Teen truths, used for AgeGroup.TEEN only.
     */
    private static final String[] TEEN_TRUTHS = {
            "What is the most embarrassing thing that happened to you at school?",
            "Who was your first crush?",
            "What is the last thing you searched for on your phone?",
            "What is a secret talent nobody here knows about?",
            "What is the worst gift you have ever received?",
            "Have you ever pretended to be sick to skip something?",
            "What song do you secretly love?",
            "What is the longest you have gone without checking your phone?",
            "What is the most trouble you have ever been in?",
            "Which teacher do you like the most, and why?",
            "What is one thing you would change about yourself?",
            "What is the weirdest food combination you enjoy?"
    };
    /**
     * Teen dares; twelve entries, like every set, so each group and type offers the same number of
     * questions.
     */
    private static final String[] TEEN_DARES = {
            "Show the last photo in your gallery.",
            "Do your best impression of someone in the room.",
            "Let the group choose your profile picture for an hour.",
            "Speak in an accent until your next turn.",
            "Dance without music for thirty seconds.",
            "Read your last sent message out loud.",
            "Do ten push-ups.",
            "Sing the chorus of the last song you listened to.",
            "Try to lick your elbow.",
            "Keep a straight face while everyone tries to make you laugh for a minute.",
            "Let the person on your left draw on your hand.",
            "Eat a spoonful of something the group picks from the kitchen."
    };
    /**
     * Adult truths, also the fallback for every age group other than KIDS and TEEN.
     */
    private static final String[] ADULT_TRUTHS = {
            "What is the most spontaneous thing you have ever done?",
            "What was your worst date ever?",
            "What is a habit you are secretly proud of?",
            "What is the biggest lie you have ever told?",
            "What is your most irrational fear?",
            "Who in this room would you call in an emergency?",
            "What is the most childish thing you still do?",
            "What is something you have never told your parents?",
            "What is your guilty pleasure TV show?",
            "What is the worst job you have ever had?",
            "What is one thing on your bucket list?",
            "What was your most awkward moment at work?"
    };
    /**
     * Adult dares, reached through the same fallback.
     */
    private static final String[] ADULT_DARES = {
            "Call a friend and sing them happy birthday.",
            "Let the group post a status on your social media.",
            "Do your best stand-up comedy bit for one minute.",
            "Text the third person in your contacts a compliment.",
            "Do a dramatic reading of the last email you received.",
            "Hold a plank until your next turn comes round or for one minute.",
            "Let someone style your hair however they like.",
            "Speak only in questions until your next turn.",
            "Show the group your most used emoji and explain it.",
            "Do an impression of your boss or teacher.",
            "Give a one-minute speech on why you are the best player here.",
            "Swap an item of clothing with the person on your right."
    };

    /**
     * ageGroup must not be null, because its name is stored in each question below and
     * ageGroup.name() would throw for null.
     */
    public static ArrayList<Question> getQuestions(AgeGroup ageGroup, QuestionType type) {
        String[] texts;
        // Only KIDS and TEEN are tested; any other value gets the adult sets. Within a group,
        // TRUTH picks truths and any other type picks dares.
        if (ageGroup == AgeGroup.KIDS) {
            texts = type == QuestionType.TRUTH ? KIDS_TRUTHS : KIDS_DARES;
        } else if (ageGroup == AgeGroup.TEEN) {
            texts = type == QuestionType.TRUTH ? TEEN_TRUTHS : TEEN_DARES;
        } else {
            texts = type == QuestionType.TRUTH ? ADULT_TRUTHS : ADULT_DARES;
        }
        ArrayList<Question> questions = new ArrayList<>();
        // A new Question is made for each text on every call, so removing or editing entries in
        // the returned list leaves later calls unaffected.
        for (String text : texts) {
            // custom 0 marks a built-in question; id stays 0 because it has no database row.
            questions.add(new Question(text, type, 0, ageGroup.name()));
        }
        return questions;
    }
}
