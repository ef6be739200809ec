package com.zalnomex.creation;

/**
 * What a creation flow proceeds with, handed to CreationLogger.logCreationFlowProceed. Nothing
 * reads it yet; CreationAnalytics sends the same event with the sticker and caption counts.
 */
public class ProceedOptions {
}
