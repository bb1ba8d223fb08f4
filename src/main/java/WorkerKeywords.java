// Допустимые параметры файла настроек

enum WorkerKeywords{
    BLOCK_SIZE,
    FIRST_SYMBOL,
    CODING_MODE,
    /**
     * Read from the file key "SHIFT".
     */
    SHIFT_PARAM
}
