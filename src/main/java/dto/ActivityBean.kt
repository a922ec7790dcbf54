package dto

/** A label (activity) a like is counted under: its id, as BlogAgreeDto.labels carries it. */
typealias ActivityBean = Int
