/*
 * Abstract positioning solver: solve turns measurements, candidate cells and samples, a
 * least-squares seed, readings and the indoor flag into a status and estimate; onEstimate and
 * setEnabled are also required.
 */
package com.fenbetia;

import java.util.Collection;
import java.util.List;

/**
 * Peforms positioning computations.
 */
/*package*/ abstract class LocationSolver
{
    public abstract SolveResult<WpsStatus, LocationEstimate> solve(List<Measurement> measurements,
								   SolverConfig config,
								   Collection<CellRecord> cellCandidates,
								   Collection<Sample> sampleCandidates,
								   LocationEstimate leastSquaresSeed,
								   List<Reading> readings,
								   boolean isIndoor,
								   Timestamp now);

    public abstract void onEstimate(LocationEstimate estimate);

    public abstract void setEnabled(boolean enabled);

}
