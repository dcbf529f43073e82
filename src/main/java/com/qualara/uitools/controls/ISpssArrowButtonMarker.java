package com.qualara.uitools.controls;

/**
 * Marker interface to determine if the Arrow button is SPSS/Statistics type
 */

public interface ISpssArrowButtonMarker
{
}
