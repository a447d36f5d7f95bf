/*
 * Immutable inputs of one focus and metering request: the AF, AE and AWB point lists and the
 * auto-cancel delay; the lists are kept as passed, so later changes to them show through.
 */
package core;

import java.util.List;

/** Points to meter, and ms until auto cancel (0 for none). */
public final class FocusMeteringAction {

    public final List<MeteringPoint> afPoints;
    public final List<MeteringPoint> aePoints;
    public final List<MeteringPoint> awbPoints;
    public final long autoCancelDuration;

    public FocusMeteringAction(List<MeteringPoint> afPoints, List<MeteringPoint> aePoints,
            List<MeteringPoint> awbPoints, long autoCancelDuration) {
        this.afPoints = afPoints;
        this.aePoints = aePoints;
        this.awbPoints = awbPoints;
        this.autoCancelDuration = autoCancelDuration;
    }
}
