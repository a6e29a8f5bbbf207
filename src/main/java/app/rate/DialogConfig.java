/*
 * Holds the colors, style, recipient address and every text the rating dialogs show, and each
 * dialog reads them through getters. Every string is looked up through ContextHolder's context
 * when the object is built, so ContextHolder must already hold a context, and the texts stay in
 * the language in use at that moment. Only the button color and the email have setters; every
 * other value keeps its default.
 */
package app.rate;

import android.graphics.Color;

import app.context.ContextHolder;

public class DialogConfig {
    // Style value that selects the rectangular button background
    static int rectStyle;

    /**
     * The dialogs compare this with rectStyle. Since 1 differs from rectStyle's initial 0, the
     * rounded button background is the default.
     */
    private int style = 1;
    /**
     * parseColor returns an ARGB int, and a six-digit hex string gives a fully opaque color.
     */
    private int buttonColor = Color.parseColor("#497efb");
    private int textColor = Color.WHITE;

    /**
     * Each string field calls getString at construction, so creating a DialogConfig needs
     * ContextHolder.getInstance() to return a holder whose context is set.
     */
    private String rateTitle = ContextHolder.getInstance().context.getString(StringIds.rateAppTextTitle);
    private String likeQuestion = ContextHolder.getInstance().context.getString(StringIds.doYouLikeOurApp);
    /**
     * Reads the same resource as rateTitle, so both start out equal.
     */
    private String rateTitleLabel = ContextHolder.getInstance().context.getString(StringIds.rateAppTextTitle);
    private String whichMarkTitle = ContextHolder.getInstance().context.getString(StringIds.whichMarkTitle);
    private String thanksTitle = ContextHolder.getInstance().context.getString(StringIds.THANKS);
    private String giveFiveText = ContextHolder.getInstance().context.getString(StringIds.giveUsFiveText);
    /**
     * Reads the same resource as thanksTitle.
     */
    private String thanksText = ContextHolder.getInstance().context.getString(StringIds.THANKS);
    private String sendReviewText = ContextHolder.getInstance().context.getString(StringIds.sendReviewText);
    private String correctionsTitle = ContextHolder.getInstance().context.getString(StringIds.correctionsTitle);
    private String correctionsLongText = ContextHolder.getInstance().context.getString(StringIds.correctionsLongText);
    /**
     * This is the recipient that CorrectionsDialog puts in EXTRA_EMAIL, and setEmail replaces it.
     */
    private String email = "feedback@mail.example";

    private String likeLabel = ContextHolder.getInstance().context.getString(StringIds.LIKE);
    private String dislikeLabel = ContextHolder.getInstance().context.getString(StringIds.DISLIKE);
    private String rateButtonText = ContextHolder.getInstance().context.getString(StringIds.rateBottonText);
    private String readyToMarkText = ContextHolder.getInstance().context.getString(StringIds.iReadyToMark);
    private String refuseReasonText = ContextHolder.getInstance().context.getString(StringIds.writeReasonToRefuse);
    private String sendReviewButton = ContextHolder.getInstance().context.getString(StringIds.sendReview);
    private String dontSendLabel = ContextHolder.getInstance().context.getString(StringIds.dontSend);
    private String sendLabel = ContextHolder.getInstance().context.getString(StringIds.SEND);

    String getCorrectionsLongText() {
        return correctionsLongText;
    }

    String getSendLabel() {
        return sendLabel;
    }

    protected String getCorrectionsTitle() {
        return correctionsTitle;
    }


    String getGiveFiveText() {
        return giveFiveText;
    }

    String getRefuseReasonText() {
        return refuseReasonText;
    }

    String getReadyToMarkText() {
        return readyToMarkText;
    }

    String getThanksTitle() {
        return thanksTitle;
    }

    protected String getEmail() {
        return email;
    }

    String getLikeQuestion() {
        return likeQuestion;
    }

    String getDislikeLabel() {
        return dislikeLabel;
    }

    String getLikeLabel() {
        return likeLabel;
    }

    String getRateTitle() {
        return rateTitle;
    }

    String getRateButtonText() {
        return rateButtonText;
    }

    String getWhichMarkTitle() {
        return whichMarkTitle;
    }

    String getRateTitleLabel() {
        return rateTitleLabel;
    }

    String getSendReviewText() {
        return sendReviewText;
    }

    String getDontSendLabel() {
        return dontSendLabel;
    }

    String getSendReviewButton() {
        return sendReviewButton;
    }

    String getThanksText() {
        return thanksText;
    }

    int getTextColor() {
        return textColor;
    }

    /**
     * Takes an ARGB int, which the dialogs apply to their main button as a SRC_ATOP color filter.
     */
    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    int getButtonColor() {
        return buttonColor;
    }

    int getStyle() {
        return style;
    }

    /**
     * The value is not checked; it goes into the email intent exactly as given.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
