/*
 * The startup prompts MainStartupTask ranks, in the order of its switch on the ordinal: NONE
 * first, then the trial, pro, campaign, language, review, upgrade and shortcut prompts.
 */
package app.ui;

public enum PromptType {
    NONE,
    FREE_TRIAL,
    TRIAL_EXPIRED,
    PRO_ENDED,
    CAMPAIGN_GIFT,
    CAMPAIGN_ENDING,
    CAMPAIGN_OFFER,
    LANGUAGE_AVAILABLE,
    REVIEW,
    UPGRADE_NUDGE,
    SHORTCUT_ACTIVATION,
    SHORTCUT_ANNOUNCE
}
