/* stand-in check */
