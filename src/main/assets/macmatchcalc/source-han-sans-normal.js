/* Placeholder for the Source Han Sans font data of the calculator's PDF export (the real file is not part of this project). */
