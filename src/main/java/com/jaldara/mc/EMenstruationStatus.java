/*
 * Day states from MCJournalModel: MC for marked or predicted days, Danger, Safe, otherwise Normal.
 */
package com.jaldara.mc;

public enum EMenstruationStatus 
{
	SCMenstruationStatusNormal, 
	SCMenstruationStatusMC, 
	SCMenstruationStatusDanger, 
	SCMenstruationStatusSafe
}
